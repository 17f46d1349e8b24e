/*
 * Reads a multipart/form-data request body once at construction into a map from field name to
 * item, and serves getVal from it. Plain form fields come back as UTF-8 text, uploads as the file
 * item itself, and absent names as a NullVal.
 */
package com.github.zalmefen.filter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

class MultipartInjector extends Injector {
  @SuppressWarnings("unchecked")
  MultipartInjector(Map<Class<?>, ParamParser<?>> parsers, HttpServletRequest req, HttpServletResponse res) {
    super(parsers, req, res);

    try {
      // Parsing consumes the request body, so this runs once per request, before any field is
      // injected.
      for (FileItem fileItem : (List<FileItem>) (List<?>) new ServletFileUpload(new DiskFileItemFactory()).parseRequest(req)) {
        // A repeated field name overwrites the earlier item, so only the last part with that name
        // is kept.
        fileItems.put(fileItem.getFieldName(), fileItem);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Field initializers run after super returns and before the constructor body, so the map exists
   * before the loop fills it.
   */
  private final Map<String, FileItem> fileItems = new HashMap<>();

  @Override
  protected Val getVal(String name) {
    FileItem fileItem = fileItems.get(name);
    if (fileItem == null) {
      return new Val.NullVal();
    } else if (fileItem.isFormField()) {
      // Form text is always decoded as UTF-8, whatever charset the part declares.
      return new Val.StringVal(new String(fileItem.get(), StandardCharsets.UTF_8));
    } else {
      return new Val.FileItemVal(fileItem);
    }
  }

}
