// Stand-in for LitePal's DatabaseGenerateException: thrown when a table can't be built from a model.
package org.litepal.exceptions;

public class DatabaseGenerateException extends RuntimeException {

	public DatabaseGenerateException(String message) {
		super(message);
	}
}
