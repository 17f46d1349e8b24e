/*
 * Converts a request value into a field's type. Each abstract base makes parse final and forwards
 * it through a Val visitor: StringParamParser to parseString for text values, FileItemParamParser
 * to parseFileItem for uploads. Subclasses implement only that typed conversion.
 */
package com.github.zalmefen.filter;

import org.apache.commons.fileupload.FileItem;

public interface ParamParser<T> {
  abstract class FileItemParamParser<T> implements ParamParser<T> {
    @SuppressWarnings("unchecked")
    @Override
    public final T parse(Val val) {
      // The visitor returns Object, so this cast to T is unchecked and is not verified here.
      return (T) val.accept(new Val.FileItemVisitor() {

        @Override
        public Object visit(FileItem fileItem) {
          return parseFileItem(fileItem);
        }
      });
    }

    protected abstract T parseFileItem(FileItem fileItem);
  }

  abstract class StringParamParser<T> implements ParamParser<T> {
    @SuppressWarnings("unchecked")
    @Override
    public final T parse(Val val) {
      return (T) val.accept(new Val.StringVisitor() {
        @Override
        public Object visit(String str) {
          return parseString(str);
        }
      });
    }

    protected abstract T parseString(String str);
  }

  T parse(Val val);
}
