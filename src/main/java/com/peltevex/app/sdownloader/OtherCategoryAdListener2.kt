package com.peltevex.app.sdownloader

import com.peltevex.app.sdownloader.adapter.NEWFilterAllVideoAdapter
import com.peltevex.app.utils.Utils

internal class OtherCategoryAdListener2(private val callback: CategoryResponseCallback) :
    NEWFilterAllVideoAdapter.KamaoListaner {
    /**
     * Identical gating to OtherCategoryAdListener: all four checks must pass before the
     * interstitial loads.
     */
    override fun kmaijLo() {
        if (!callback.getActivity().isFinishing) {
            if (Utils(callback.getActivity().activity).showAdAtDownload) {
                if (Utils(callback.getActivity().activity!!).fbadId() != null) {
                    if (Utils(callback.getActivity().activity).checkLastTimeShow()) {
                        callback.getActivity().loadInterstitialFB()
                    }
                }
            }
        }
    }
}
