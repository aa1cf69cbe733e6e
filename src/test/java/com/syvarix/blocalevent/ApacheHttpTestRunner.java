package com.syvarix.blocalevent;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * For the tests whose screens post through DefaultHttpClient over https: org.apache.http comes whole from
 * httpclient, as Android's legacy Apache library does on a device, and not partly from android-all, whose
 * SSLSocketFactory httpclient cannot use.
 */
public class ApacheHttpTestRunner extends RobolectricTestRunner {

    public ApacheHttpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
