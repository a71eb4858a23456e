// Stand-in for the Facebook SDK's LoginResult, which is not served in a usable form here; the stand-in never makes one.
package com.facebook.login;

public class LoginResult {
}
