// Stand-in for the GDT ad SDK, which is not served: see README.md.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID, SHOWED, OVERDUE, NONE_CACHE
}
