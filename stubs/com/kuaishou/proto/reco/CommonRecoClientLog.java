// Stand-in for the reco service's CommonRecoClientLog protos, which are not served: the action log of a template and the report event that carries it, as plain values.
package com.kuaishou.proto.reco;

public final class CommonRecoClientLog {
    private CommonRecoClientLog() {
    }

    public static final class ActionLog {
        private final String requestId;
        private final String photoId;
        private final String itemId;
        private final CommonRecoClientLog$ActionType actionType;

        private ActionLog(Builder builder) {
            requestId = builder.requestId;
            photoId = builder.photoId;
            itemId = builder.itemId;
            actionType = builder.actionType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getRequestId() {
            return requestId;
        }

        public String getPhotoId() {
            return photoId;
        }

        public String getItemId() {
            return itemId;
        }

        public CommonRecoClientLog$ActionType getActionType() {
            return actionType;
        }

        @Override
        public String toString() {
            return "ActionLog{requestId=" + requestId + ", photoId=" + photoId + ", itemId=" + itemId
                    + ", actionType=" + actionType + "}";
        }

        public static final class Builder {
            private String requestId = "";
            private String photoId = "";
            private String itemId = "";
            private CommonRecoClientLog$ActionType actionType;

            public Builder setRequestId(String value) {
                requestId = value;
                return this;
            }

            public Builder setPhotoId(String value) {
                photoId = value;
                return this;
            }

            public Builder setItemId(String value) {
                itemId = value;
                return this;
            }

            public Builder setActionType(CommonRecoClientLog$ActionType value) {
                actionType = value;
                return this;
            }

            public ActionLog build() {
                return new ActionLog(this);
            }
        }
    }

    public static final class RecoReportEvent {
        private final ActionLog actionLog;

        private RecoReportEvent(Builder builder) {
            actionLog = builder.actionLog;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public ActionLog getActionLog() {
            return actionLog;
        }

        @Override
        public String toString() {
            return "RecoReportEvent{actionLog=" + actionLog + "}";
        }

        public static final class Builder {
            private ActionLog actionLog;

            public Builder setActionLog(ActionLog value) {
                actionLog = value;
                return this;
            }

            public RecoReportEvent build() {
                return new RecoReportEvent(this);
            }
        }
    }
}
