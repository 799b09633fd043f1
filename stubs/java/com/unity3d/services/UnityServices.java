// Stand-in for Unity services (SDK not served; an ad service is not rebuilt): the error kinds only.
package com.unity3d.services;

public class UnityServices {
    public enum UnityServicesError {
        INIT_SANITY_CHECK_FAIL, INVALID_ARGUMENT
    }
}
