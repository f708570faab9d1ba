/*
 * Orders gallery maps by their "gallery" string. A missing name sorts first, and the same
 * reference (including two nulls) compares equal. Other names are ordered by the supplied
 * Collator. compare casts both arguments to Map, so any other element type throws
 * ClassCastException.
 */
package com.dranelio.activity.weline.photo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

/*比较两个相册项的名字，名字排在前面的对象返回值小于0，反之大于0*/
class GalleryNameComparator implements Comparator {
    final Collator collator;
    GalleryNameComparator(Collator collato){
        this.collator =collato;
    }
    public int compareGallery(Map arg0, Map arg1){
        String gallery0=(String) arg0.get("gallery");
        String gallery1=(String) arg1.get("gallery");
        
        if(gallery0==gallery1)
            return 0;
        
        if(gallery0==null&&gallery1!=null)
            return -1;
        
        if(gallery0!=null&&gallery1==null)
            return 1;
        
        return collator.compare(gallery0, gallery1);
    }
    
    public int compare(Object lhs, Object rhs) {
        return compareGallery((Map)lhs,(Map)rhs);
    }

}
