/*
 * Supplies stock parameter parsers; FilterServer registers the string, boolean and UUID ones at
 * start for types that have no custom parser. fileItemParser passes an uploaded file through
 * unchanged and is not part of that default set.
 */
package com.github.zalmefen.filter;

import java.util.UUID;

import org.apache.commons.fileupload.FileItem;

public class DefaultParsers {
  public static final ParamParser<FileItem> fileItemParser = new ParamParser.FileItemParamParser<FileItem>() {
    @Override
    protected FileItem parseFileItem(FileItem fileItem) {
      return fileItem;
    }
  };

  public static final ParamParser<Boolean> boolParser = new ParamParser.StringParamParser<Boolean>() {
    @Override
    protected Boolean parseString(String str) {
      // Only null, empty, or "false" in any letter case give false; "0" or "no" give true.
      return str != null && !str.isEmpty() && !"false".equals(str.toLowerCase());
    }
  };

  public static final ParamParser<UUID> uuidParser = new ParamParser.StringParamParser<UUID>() {
    @Override
    protected UUID parseString(String str) {
      // A null passes through so the injector leaves the field unset; malformed text throws
      // IllegalArgumentException from UUID.fromString.
      return str == null ? null : UUID.fromString(str);
    }
  };

  public static final ParamParser<String> stringParser = new ParamParser.StringParamParser<String>() {
    @Override
    protected String parseString(String str) {
      return str;
    }
  };
}
