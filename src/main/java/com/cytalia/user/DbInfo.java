/*
 * Holds one parsed entry as a code and a value and renders it either as a plain code=value block
 * or as an LDIF directory entry. Both renderings depend on isValidDomain, which accepts only codes
 * with exactly three dot-separated parts.
 */
package com.cytalia.user;

/**
 * <code>com.cytalia.user.DbInfo</code> holds the code and the value of the DB
 */
public class DbInfo {
	private static final String LINE_SEP = "\r\n";
	String code;
	String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// An invalid code gets a marker line first, and every block ends with a blank line; code
		// "a.b.c" with value "(X)" gives "a.b.c=(X)" followed by two CRLFs.
		sb.append(isValidDomain() ? "" : "# INVALID DOMAIN"+LINE_SEP).append(this.code).append("=").append(this.value).append(LINE_SEP).append(LINE_SEP);
		return sb.toString();
	}
	
	public String toLDIF() {
		if (!isValidDomain()) {
			// An invalid entry falls back to the marked plain block, so LDIF output still shows
			// it.
			return toString();
		}
		// isValidDomain guarantees three parts here; for "db1.example.org" the first part becomes
		// the cn and the other two become the dc components.
		String[] domainParts = this.code.split ("\\.");
		StringBuilder sb = new StringBuilder();
		sb.append("dn: cn=").append(domainParts[0]).append(",cn=OracleContext,dc=").append(domainParts[1]).append(",dc=").append(domainParts[2]).append(LINE_SEP);
		sb.append("objectclass: top").append(LINE_SEP);
		sb.append("objectclass: orclNetService").append(LINE_SEP);
		sb.append("cn: ").append(domainParts[0]).append(LINE_SEP);
		sb.append("orclNetDescString: ").append(this.value).append(LINE_SEP).append(LINE_SEP).append(LINE_SEP);
		return sb.toString();
	}

	public boolean isValidDomain() {
		if (code == null) {
			return false;
		}
		if (this.code.trim().length() == 0) {
			return false;
		}
		// split drops trailing empty strings, so "a.b." yields two parts and is rejected.
		String[] domainParts = this.code.split("\\.");
		return domainParts.length == 3;
	}
}
