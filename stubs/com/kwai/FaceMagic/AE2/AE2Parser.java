// Stand-in for FaceMagic's AE2Parser, which is not served: without the native AE2 parser no resource yields assets.
package com.kwai.FaceMagic.AE2;

public final class AE2Parser {
    private AE2Parser() {
    }

    /** The native parser reads the resource's index file; this stand-in cannot, so the result is empty. */
    public static AE2AssetPtrVec parseExternalAssetsFromResource(ScriptResource resource, AE2Project project) {
        return new AE2AssetPtrVec();
    }

    public static class ScriptResource {
        private String assetsDir = "";
        private String indexFileName = "";

        public void setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
        }

        public void setIndexFileName(String indexFileName) {
            this.indexFileName = indexFileName;
        }
    }
}
