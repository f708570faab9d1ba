// Stand-in for the native-ad SDK's ad list listener (the code's own name): a() = load failed, a(list) = ads loaded.
package com.dorlelor.adsdk;

import java.util.ArrayList;

public interface b_2 {
    void a();

    void a(ArrayList ads);
}
