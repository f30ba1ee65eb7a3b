// Stand-in for the Parse SDK's GetCallback: what ParseQuery.getInBackground calls on the main thread.
package com.parse;

public interface GetCallback<T extends ParseObject> {
	void done(T object, ParseException e);
}
