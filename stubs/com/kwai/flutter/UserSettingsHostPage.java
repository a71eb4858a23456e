// Stand-in for the Flutter module's user-settings host page class, which is not served: the Flutter engine is a host program.
package com.kwai.flutter;

public class UserSettingsHostPage {
}
