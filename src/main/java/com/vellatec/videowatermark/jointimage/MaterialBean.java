/*
 * Serializable record of one image entry; the picker fills name, path, time and isSelected from
 * each media row.
 */
package com.vellatec.videowatermark.jointimage;

import java.io.Serializable;

public class MaterialBean  implements Serializable {
    private static final long serialVersionUID = -114425485072630639L;
    public String source_meta_id;
    public String path;
    public int is_recommend;
    public String name;
    public String visit_url;
    public long time;
    public String photo_id;
    public boolean isSelected=false;

}
