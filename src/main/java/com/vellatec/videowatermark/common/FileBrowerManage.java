/*
 * Lists the regular files directly inside one folder as MaterialBean entries carrying path, name
 * and last-modified time, sorted newest first.
 */
package com.vellatec.videowatermark.common;

import com.vellatec.videowatermark.jointimage.MaterialBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件夹浏览
 */
public class FileBrowerManage {

    /**
     * 列出文件夹中的文件，按修改时间从新到旧；文件夹不存在时返回空列表
     */
    public static List<MaterialBean> getFileList(String folder) {
        List<MaterialBean> list = new ArrayList<>();
        // File.listFiles returns null for a missing path, a non-directory or an I/O error, so
        // those cases, like a null folder, yield the empty list.
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            // Subfolders are skipped; there is no recursion.
            if (file.isFile()) {
                MaterialBean materialBean = new MaterialBean();
                materialBean.path = file.getAbsolutePath();
                materialBean.name = file.getName();
                materialBean.time = file.lastModified();
                list.add(materialBean);
            }
        }
        Collections.sort(list, new Comparator<MaterialBean>() {
            @Override
            public int compare(MaterialBean a, MaterialBean b) {
                // Arguments are reversed so larger timestamps sort first; Long.compare avoids the
                // overflow a subtraction cast to int could cause.
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }
}
