package com.tencent.kg.hippy.loader;

import com.tencent.kg.hippy.loader.adapter.DownloadAdapter;
import com.tencent.kg.hippy.loader.adapter.PreFetchDataAdapter;
import com.tencent.kg.hippy.loader.constant.HippyLoaderPerformanceReportData;
import com.tencent.kg.hippy.loader.constant.SmoothScoreReportData;
import com.tencent.kg.hippy.loader.modules.LoaderAPIProvider;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngine;

import java.util.ArrayList;

/**
 * What the app hands the loader: bundle download, the bundle signing key, engine setup and
 * reporting.
 */
public interface HippyLoaderHost {

    DownloadAdapter getDownloadAdapter();

    PreFetchDataAdapter getPreFetchDataAdapter();

    /**
     * Base64 X.509 RSA key that bundle signatures are checked with.
     */
    String getPublicKey();

    HippyEngine.EngineInitParams getHippyEngineInitParams(HippyBusinessBundleInfo hippyBusinessBundleInfo);

    void reportFirstFramePerformance(HippyLoaderPerformanceReportData hippyLoaderPerformanceReportData);

    void reportLoadResult(int code, int subCode, String message, HippyBusinessBundleInfo hippyBusinessBundleInfo);

    void reportSmoothScore(SmoothScoreReportData smoothScoreReportData);

    /**
     * The host's engine params with the loader's own modules added to its providers.
     */
    default HippyEngine.EngineInitParams createEngineParams(HippyBusinessBundleInfo hippyBusinessBundleInfo) {
        HippyEngine.EngineInitParams params = getHippyEngineInitParams(hippyBusinessBundleInfo);
        ArrayList<HippyAPIProvider> providers = new ArrayList<>();
        if (params.providers != null) {
            providers.addAll(params.providers);
        }
        providers.add(new LoaderAPIProvider());
        params.providers = providers;
        return params;
    }
}
