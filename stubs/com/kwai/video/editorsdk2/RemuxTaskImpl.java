// Stand-in for the editor SDK's RemuxTaskImpl, which is not served.
package com.kwai.video.editorsdk2;

import android.content.Context;

public class RemuxTaskImpl implements RemuxTask {
    private final Context context;

    public RemuxTaskImpl(Context context) {
        this.context = context;
    }

    @Override
    public RemuxTaskInputParamsBuilder newRemuxInputParamsBuilder() {
        return new RemuxTaskInputParamsBuilder();
    }

    @Override
    public RemuxTaskParamsBuilder newRemuxParamsBuilder() {
        return new RemuxTaskParamsBuilder();
    }
}
