/*
 * Reads text of named entries line by line into DbInfo objects, then writes them out as plain
 * code=value blocks (CHECK) or as LDIF entries. parse(File) opens a stream and delegates to
 * parse(InputStream). That method runs a two-state machine: PARSING_CODE collects the name up to
 * '=', and PARSING_VALUE collects characters until the parentheses balance. main checks its three
 * arguments, parses the input, then calls export with the chosen ExportType.
 */
package com.cytalia.user;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * <code>com.cytalia.user.TnsNamesParser</code>
 */
public class TnsNamesParser {
	private enum State {
		PARSING_CODE, PARSING_VALUE
	}

	public enum ExportType {
		CHECK, LDIF
	};

	/**
	 * parses a tnsnames.ora file
	 * 
	 * @param fileInput
	 * 
	 * @return
	 */
	public List<DbInfo> parse(File fileInput) {
		FileInputStream isInput = null;
		try {
			isInput = new FileInputStream(fileInput);
			return parse(isInput);
		} catch (Exception e) {
			throw new RuntimeException("Cannot parse file", e);
		} finally {
			// The stream is closed whether parsing succeeds or throws.
			IOUtils.closeQuietly(isInput);
		}
	}

	/**
	 * parses a tnsnames.ora file
	 * 
	 * @param isInput
	 * 
	 * @return
	 */
	public List<DbInfo> parse(InputStream isInput) {
		BufferedReader brInput = null;
		String thisLine = null;
		StringBuilder sbLine = new StringBuilder();
		int countOpenPar = 0;
		int countClosePar = 0;
		State parserState = State.PARSING_CODE;
		DbInfo thisDb = null;
		try {
			List<DbInfo> resultDbs = new ArrayList<DbInfo>();
			brInput = new BufferedReader(new InputStreamReader(isInput));
			while ((thisLine = brInput.readLine()) != null) {
				thisLine = thisLine.trim();
				// skip comments and blank lines
				if (thisLine.startsWith("#") || thisLine.length() == 0) {
					continue;
				}
				for (int i = 0; i < thisLine.length(); i++) {
					char thisChar = thisLine.charAt(i);
					// Only the space character is dropped, in both states, so values lose every
					// space while tabs still reach the switch.
					if (thisChar == ' ') {
						continue;
					}
					switch (parserState) {
					case PARSING_CODE:
						// The entry joins the result as soon as its first name character is seen,
						// so a name never followed by '=' still appears with a null value.
						if (thisDb == null) {
							thisDb = new DbInfo();
							resultDbs.add(thisDb);
						}
						if (Character.isLetter(thisChar) ||
								Character.isDigit(thisChar) ||
								thisChar == '.' ||
								thisChar == '-') {
							// Any other character in a name is silently ignored.
							sbLine.append(thisChar);
						} else if (thisChar == '=') {
							parserState = State.PARSING_VALUE;
							thisDb.setCode(sbLine.toString().toLowerCase());
							sbLine.setLength(0);
						}
						break;
					case PARSING_VALUE:
						sbLine.append(thisChar);
						if (thisChar == '(') {
							++countOpenPar;
						} else if (thisChar == ')') {
							++countClosePar;
						}
						// the value ends once all opened parentheses are closed
						if (countOpenPar > 0 && countOpenPar == countClosePar) {
							parserState = State.PARSING_CODE;
							thisDb.setValue(sbLine.toString().toUpperCase());
							sbLine.setLength(0);
							// Resetting here lets the next name start a fresh DbInfo with zeroed
							// counts.
							countOpenPar = 0;
							countClosePar = 0;
							thisDb = null;
						}
						break;
					}
				}
			}
			return resultDbs;
		} catch (Exception e) {
			throw new RuntimeException("Cannot parse input stream", e);
		} finally {
			IOUtils.closeQuietly(brInput);
		}
	}

	/**
	 * exports to file
	 * 
	 * @param dbs
	 * @param fileOutput
	 */
	public void export(List<DbInfo> dbs, File fileOutput, ExportType operation) {
		try {
			StringBuilder sbResult = new StringBuilder();
			for (DbInfo thisDb : dbs) {
				switch (operation) {
				case CHECK:
					sbResult.append(thisDb.toString());
					break;
				case LDIF:
					sbResult.append(thisDb.toLDIF());
					break;
				}
			}
			// The whole output is built in memory and written once as UTF-8, replacing any
			// existing file.
			FileUtils.writeByteArrayToFile(fileOutput, sbResult.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException("Cannot export", e);
		}
	}

	/**
	 * main
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		if (args.length != 3) {
			msg("** TnsNames parser and LDAP Data Interchange Format (LDIF) creator **");
			msg("(c) SAMPLECORP.EXAMPLE, 2013");
			msg("(c) 2013");
			msg("Usage: com.cytalia.user.TnsNamesParser tnsnames.ora [tnsnames_out.ora|tnsnames_out.ldif] [CHECK|LDIF]");
			System.exit(1);
		}
		File fileInput = new File(args[0]);
		if (!fileInput.exists()) {
			msg("Input tnsnames.ora file doesn't exist: " + args[0]);
			System.exit(1);
		}
		File fileOutput = new File(args[1]);
		// The absolute path is used so that a bare file name still has a parent folder to check.
		File fileParent = fileOutput.getAbsoluteFile().getParentFile();
		if (fileParent != null) {
			if (!fileParent.exists()) {
				msg("Output folder doesn't exist");
				System.exit(1);
			}
		}
		ExportType operation;
		try {
			// valueOf matches case exactly, so "ldif" is rejected; the exception becomes null so
			// one message path handles it.
			operation = ExportType.valueOf(args[2]);
		} catch (IllegalArgumentException e) {
			operation = null;
		}
		if (operation == null) {
			msg("Valid operations are: CHECK or LDIF");
			System.exit(1);
		}
		TnsNamesParser parser = new TnsNamesParser();
		msg("Parsing...");
		List<DbInfo> dbs = parser.parse(fileInput);
		msg("Parsed items: "+dbs.size());
		parser.export(dbs, fileOutput, operation);
		msg("Created file: "+fileOutput.getAbsolutePath());
		msg("Done.");
	}

	/**
	 * Every status and usage message goes to standard output.
	 */
	static void msg ( String msg ) {
		System.out.println(msg);
	}
}
