/*
 * Bundles four collaborators so they can be passed as one argument: the system info provider, the
 * SDK info provider, host app info and the installation id repository.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.android.HostAppInfo;
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository;
import com.adyen.ipp.networking.api.authentication.local.SdkInfoProvider;
import com.adyen.ipp.networking.api.authentication.local.SystemInfoProvider;

import ipp_n.Loader;

public final class AuthInfoContext {
    static { System.loadLibrary("ipp_n"); Loader.l(-197151225); }
    
    public SystemInfoProvider systemInfoProvider;
    public SdkInfoProvider sdkInfoProvider;
    public HostAppInfo hostAppInfo;
    public InstallationIdRepository installationIdRepository;
    
    /**
     * Parameters follow the field order. The native pair receives all four arguments and then the
     * new instance, and the public fields stay mutable afterwards.
     */
    public AuthInfoContext(SystemInfoProvider systemInfoProvider, SdkInfoProvider sdkInfoProvider, HostAppInfo hostAppInfo, InstallationIdRepository installationIdRepository) { Object[] p = $ipp_n$Bfe7db3d1(systemInfoProvider, sdkInfoProvider, hostAppInfo, installationIdRepository); $ipp_n$Efe7db3d1(this, p); }
    private static native Object[] $ipp_n$Bfe7db3d1(SystemInfoProvider sip, SdkInfoProvider sdip, HostAppInfo hai, InstallationIdRepository iir);
    private static native void $ipp_n$Efe7db3d1(Object self, Object v);
}
