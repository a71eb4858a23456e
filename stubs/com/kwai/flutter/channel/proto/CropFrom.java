// Stand-in for the Flutter channel SDK's CropFrom proto enum, which is not served.
package com.kwai.flutter.channel.proto;

public enum CropFrom {
    Native_Cover,
    Other,
    TRAIL,
    REPLACE
}
