// Stand-in for FaceMagic's AE2Project (the AE2 engine's native project object), which is not served.
package com.kwai.FaceMagic.AE2;

public class AE2Project {
}
