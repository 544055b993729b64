package ca.dalrerix.agnos;

public final class BuildConfig {
	public static final String BUILD_TYPE = "protect";
	public static final boolean DEBUG = false;
	public static final String FLAVOR = "adyenAgnosEPSred";
	public static final String FLAVOR_customer = "adyen";
	public static final String FLAVOR_entrypoint = "agnosEP";
	public static final String FLAVOR_security = "sred";
	public static final String LIBRARY_PACKAGE_NAME = "ca.dalrerix.agnos";
	public static final String NATIVE_ARGS = "[-DCOMPILE_C2=TRUE, -DCOMPILE_C3=TRUE, -DCOMPILE_C4=TRUE, -DCOMPILE_C5=TRUE, -DCOMPILE_C7=TRUE, -DCOMPILE_DP=TRUE, -DCOMPILE_FL=FALSE, -DCOMPILE_PU=FALSE, -DCOMPILE_MA=FALSE, -DCOMPILE_EF=TRUE, -DCOMPILE_CP=TRUE, -DCOMPILE_OLA_AGNOS=FALSE, -DCOMPILE_NEXO_EXPORT=FALSE]";
	public static final String NW_BUILD_TYPE = "protect";
	public static final String VERSION_NAME = "3.7.13";
}
