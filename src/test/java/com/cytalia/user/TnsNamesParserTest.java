/*
 * Runs TnsNamesParser end to end through main on a temporary tnsnames.ora and compares the whole
 * output for CHECK and LDIF. It also calls parse directly to fix how names and descriptions are
 * normalised.
 */
package com.cytalia.user;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TnsNamesParserTest {
	/**
	 * One three-part name spread over several lines after a comment, plus a one-part name that
	 * both operations are expected to flag.
	 */
	private static final String ORA = "# databases\n"
			+ "ORCL.Example.COM =\n"
			+ "  (DESCRIPTION =\n"
			+ "    (ADDRESS = (PROTOCOL = TCP)(HOST = db1)(PORT = 1521))\n"
			+ "  )\n"
			+ "\n"
			+ "short = (DESCRIPTION = (HOST = db2))\n";
	private static final String DESC = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=DB1)(PORT=1521)))";
	/**
	 * Shared expected tail for the one-part name: a marker comment, then the plain entry with CRLF
	 * endings, even in LDIF mode where valid names become records.
	 */
	private static final String FLAGGED = "# INVALID DOMAIN\r\nshort=(DESCRIPTION=(HOST=DB2))\r\n\r\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String run(String operation) throws Exception {
		File input = tmp.newFile("tnsnames.ora");
		FileUtils.writeStringToFile(input, ORA, "UTF-8");
		File output = new File(tmp.getRoot(), "out");
		TnsNamesParser.main(new String[] { input.getPath(), output.getPath(), operation });
		return FileUtils.readFileToString(output, "UTF-8");
	}

	@Test
	public void checkWritesEachEntryAndFlagsInvalidNames() throws Exception {
		assertEquals("orcl.example.com=" + DESC + "\r\n\r\n" + FLAGGED, run("CHECK"));
	}

	@Test
	public void ldifWritesOracleContextRecords() throws Exception {
		assertEquals("dn: cn=orcl,cn=OracleContext,dc=example,dc=com\r\n"
				+ "objectclass: top\r\n"
				+ "objectclass: orclNetService\r\n"
				+ "cn: orcl\r\n"
				+ "orclNetDescString: " + DESC + "\r\n\r\n\r\n" + FLAGGED, run("LDIF"));
	}

	@Test
	public void parseRules() {
		// Codes are lowercased and lose underscores but keep dots and hyphens, while descriptions
		// are uppercased without spaces. An entry ends at its balanced closing parenthesis, so the
		// next entry can start on the same line.
		String ora = "  # indented comment\n\nMy_Db.Ex-1.COM = (Des = (host = h1)\n)next.b.c=(x)\n";
		List<DbInfo> dbs = new TnsNamesParser().parse(new ByteArrayInputStream(ora.getBytes()));
		assertEquals(2, dbs.size());
		assertEquals("mydb.ex-1.com", dbs.get(0).getCode());
		assertEquals("(DES=(HOST=H1))", dbs.get(0).getValue());
		assertEquals("next.b.c", dbs.get(1).getCode());
		assertEquals("(X)", dbs.get(1).getValue());
	}
}
