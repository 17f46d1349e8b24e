/*
 * Answers with the uploaded part's submitted file name and its size in bytes.
 */
package __.upload;

import com.github.zalmefen.mime.TextPlain;

import javax.servlet.http.Part;

public class _ extends TextPlain {
	@Param
	Part file;

	@Override
	protected String getText() {
		return file.getSubmittedFileName() + " " + file.getSize();
	}
}
