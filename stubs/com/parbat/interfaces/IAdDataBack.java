// Stand-in for the Parbat ad SDK's ad list callback.
package com.parbat.interfaces;

import java.util.List;

public interface IAdDataBack {
    void onDataBack(List adList);
}
