/*
 * Note entry holding a list of attached FileInfo objects on top of the base fields.
 */
package com.weldario.mark.model.entity;

import com.weldario.mark.common.file.FileInfo;

import java.util.ArrayList;

/**
 * 带附件的笔记
 */
public class NoteDataInfo extends BaseDataInfo {
    public ArrayList<FileInfo> filelist = new ArrayList<FileInfo>();
}
