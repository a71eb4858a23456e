// Stand-in for the Yoda web container's hybrid app config model, which is not served.
package com.kwai.yoda.model;

public class AppConfigParams {
}
