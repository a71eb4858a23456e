// Stand-in for the Kwai camera SDK's frame-data kinds (com.kwai.camerasdk.models.DataExtractType), which are not served.
package com.kwai.camerasdk.models;

public enum DataExtractType {
    kDataExtractTypeTexture,
    kDataExtractTypeRawData
}
