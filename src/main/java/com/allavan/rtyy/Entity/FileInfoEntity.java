/*
 * Plain holder for one file's extension, size, name, URL, cover, ID and two selection flags.
 */
package com.allavan.rtyy.Entity;

/**
 * @描述 文件信息
 * */

public class FileInfoEntity {
    public String ext;
    public String size;
    public String name;
    public String url;
    public String cover;
    public Integer id;
    public boolean select;
    public boolean showCheck;
}
