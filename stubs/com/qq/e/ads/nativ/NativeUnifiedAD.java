// Stand-in for the GDT ad SDK, which is not served: see README.md. A bare type: nothing calls it.
package com.qq.e.ads.nativ;

public class NativeUnifiedAD {
}
