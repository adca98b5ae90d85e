/*
 * Checks the edition code against the editions table and builds a SHA-256 digest of the product
 * string, the uppercased code and the license version. Time-limited rows also put their start and
 * expiry epoch seconds into the digest. The license file gets one row byte, then the two
 * 10-character dates when the row is time-limited, then the 32-byte digest. The version file then
 * gets the license version as a single byte.
 */
package com.ibm.informix.install.editionInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * Writes the edition license file and the license version file.
 */
public class LibInstallEditionKey {


		final static String[][] editions =
		{	{"de","Developer","Developer",""},
			{"ee","Enterprise","Enterprise","ibm.com_IBM_Informix_Enterprise_Edition-14.1.0.swidtag"},
			{"ade","Developer","Advanced Developer",""},
			{"aee","Enterprise","Advanced Enterprise","ibm.com_IBM_Informix_Advanced_Enterprise_Edition-14.1.0.swidtag"},
			{"we","Workgroup","Workgroup","ibm.com_IBM_Informix_Workgroup_Edition-14.1.0.swidtag"},
			{"ie","Innovator-C","Innovator-C","ibm.com_IBM_Informix_Innovator-C_edition-14.1.0.swidtag"},
			{"tl","Enterprise","Time Limited",""},
			{"e","Express","Express","ibm.com_IBM_Informix_Express_Edition-14.1.0.swidtag"},
			{"aetl","Enterprise","Advanced Enterprise Time Limited",""},
			{"awe","Workgroup","Advanced Workgroup","ibm.com_IBM_Informix_Advanced_Workgroup_Edition-14.1.0.swidtag"},
		};
			
		/**
		 * Row indices of the time-limited editions: 6 is tl and 8 is aetl.
		 */
		final static int[] timeLimited = {6,8};
		/**
		 * Row indices only; nothing in this class reads this array.
		 */
		final static int[] orderDetect = {3, 9, 2, 8, 1, 6, 4, 7, 5, 0}; //aee,awe,ade,aetl,ee,tl,we,e,ie,de
		final static String license_version = "10";
		String InstallMessage = "" , UninstallMessage = "";


		
		public static void install(String edition, Properties props) throws NoSuchAlgorithmException, IOException, Exception {
			
			int i;
			int timed_idx;
			boolean found_timed=false;
			// The trial length is in seconds; 7776000 is 90 days.
			int shortTrial=7776000;
			String d=null;
			String e=null;
			String directoryName;
			String LicenseFile;
			String LicVerFile;
			String shortTrial_string;
			boolean DEBUG;
			DEBUG = props.getProperty("debug").equals("TRUE");
			directoryName = props.getProperty("directoryName");
			LicenseFile = props.getProperty("LicenseFile");
			LicVerFile = props.getProperty("LicVerFile");
			shortTrial_string = props.getProperty("shortTrial");
			try {
				// Integer.parseInt throws NumberFormatException for a null or non-numeric value,
				// so a missing SHORT_TRIAL falls back to 90 days.
				shortTrial=Integer.parseInt(shortTrial_string);
			} catch (NumberFormatException nfe) {
				if (DEBUG) System.out.println("reseting trial time: NFE");
				shortTrial = 7776000; //90days
			}
			// Only values above 90 days are capped. Zero or negative values pass through, so 0
			// gives an expiry equal to the start time.
			if (shortTrial>7776000) {
				if (DEBUG) System.out.println("reseting trial time");
				shortTrial = 7776000; //90days
			}

			if (DEBUG) System.out.println("Checking through "+editions.length+" possible editions");
			// The loop stops at the last row without testing it, so the equals check below is what
			// accepts or rejects that final row.
			for (i=0;i<editions.length-1;i++) {
				if (DEBUG) System.out.println("testing edition "+edition+" with "+editions[i][0]);
				if (edition.equals(editions[i][0]))
					break;
			}
			
			if (!edition.equals(editions[i][0]))
				throw new Exception("Unsupported edition.");
			
						
			// found_timed becomes true when the matched row index appears anywhere in timeLimited.
			for (timed_idx=0;timed_idx<timeLimited.length;timed_idx++) {
				if (found_timed) break;
				if (i==timeLimited[timed_idx]) found_timed=true;							
			}
			
			if (DEBUG) System.out.println("Installing "+editions[i][1]);
			MessageDigest hash = MessageDigest.getInstance("SHA-256");
			byte[] dbytes;
			if (found_timed) {
				long now = System.currentTimeMillis()/1000;
				long exp = (long) (now+shortTrial);
				// The value is padded with ten spaces and cut to 10 characters, so each date is
				// exactly 10 chars: for example, 12345 becomes "12345     ".
				d = (Long.toString(now)+"          ").substring(0,10);
				e = (Long.toString(exp)+"          ").substring(0,10);
				if (DEBUG) System.out.println(d+":"+e+":"+editions[i][1]+edition.toUpperCase());
				// For a time-limited row this hashes the two dates, then the product string, code
				// and version, for example start+expiry+"EnterpriseTL10".
				dbytes=hash.digest((d+ //first date
									e+ //second date
									editions[i][1]+ //product string
									edition.toUpperCase()+ //edition abbrev
									license_version).getBytes(StandardCharsets.UTF_8)); //append version number
			} else
				dbytes=hash.digest((editions[i][1]+ //product string
									edition.toUpperCase()+
									license_version).getBytes(StandardCharsets.UTF_8));

			
			File file = new File(String.valueOf(directoryName));
			if(!file.exists()) {
				if (DEBUG) System.out.println("Creating directory "+file.getPath());
				// mkdir creates only the last path level, and its result is not checked.
				file.mkdir();	
			}
			FileOutputStream s=null;
			if (DEBUG) System.out.println("Opening outputStream "+LicenseFile);
			s = new FileOutputStream(LicenseFile);
			try {
				// write(int) stores the low byte of the row index plus one, so ee (row 1) writes
				// 2.
				s.write(i+1);
				if (found_timed) {
					// The dates hold only digits and spaces, so getBytes yields exactly 10 bytes
					// each.
					s.write(d.getBytes(), 0, 10);
					s.write(e.getBytes(), 0, 10);
				}
				s.write(dbytes);
			} finally {
				try {
					s.close();
				} catch (Exception ee) {}
			}
			if (LicVerFile!=null) { //LicVerFile may be null
				if (DEBUG) System.out.println("Opening outputStream "+LicVerFile);
				s = new FileOutputStream(LicVerFile);
				try {
					// This writes one byte with the value 10, not the text "10".
					s.write(Integer.parseInt(license_version));
				} finally {
					s.close();
				}
			} else {
				if (DEBUG) System.out.println("Skipping writing of LicVerFile");
			}
			if (DEBUG) System.out.println("Done");
		}

}
