// Stand-in for the Kwai login middleware's model, which is not served: plain data.
package com.kwai.middleware.login.model;

public class UnBindResponse {
}
