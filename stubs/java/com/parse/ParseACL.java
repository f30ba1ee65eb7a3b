// Stand-in for the Parse SDK's access control list: a plain stand-in, nothing is saved here.
package com.parse;

public class ParseACL {
	public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
	}
}
