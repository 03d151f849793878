// Stand-in for the DU ad SDK, which no registry here serves: how a played video ended.
package com.duapps.ad.video;

public class AdResult {
    private final boolean successfulView;

    public AdResult(boolean successfulView) {
        this.successfulView = successfulView;
    }

    public boolean isSuccessfulView() {
        return successfulView;
    }
}
