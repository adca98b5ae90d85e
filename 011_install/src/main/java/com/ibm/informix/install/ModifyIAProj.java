/*
 * Command-line tool that loads an installer project file and sets its product version from flags.
 * It sets the major and minor numbers, a revision character and the fix-pack sub-revision, then
 * saves the project to the output file.
 */
package com.ibm.informix.install;

import com.zerog.ia.auto.project.Project;
import com.zerog.ia.auto.project.ProjectAutomation;
import com.zerog.ia.auto.project.Version;

public class ModifyIAProj {

	public static void main(String args[]) {
		int iKount = 0;
		int iArgs = 0;
		String sProjName = null;
		String sOutputFile = null;
		String sIALoc = null;

		int iMajor = 0;
		int iMinor = 0;
		int iFixPack = 0;
		char cVal = 0;

		iArgs = args.length;
		if (iArgs > 0) {

			// Each value flag moves iKount past its value, and unknown arguments are skipped. A
			// flag given last with no value throws ArrayIndexOutOfBoundsException.
			for (iKount = 0; iKount < iArgs; iKount++) {
				if (args[iKount].equals("-proj")) {
					sProjName = new String(args[++iKount]);
				} else if (args[iKount].equals("-maj")) {
					iKount++;
					iMajor = Integer.parseInt(args[iKount]);
				} else if (args[iKount].equals("-min")) {
					iKount++;
					iMinor = Integer.parseInt(args[iKount]);
				} else if (args[iKount].equals("-plat")) {
					iKount++;
					// Only the first character is kept, so "Fx" gives 'F', and an empty argument
					// throws StringIndexOutOfBoundsException.
					cVal = (args[iKount].charAt(0));
				} else if (args[iKount].equals("-fp")) {
					iKount++;
					iFixPack = Integer.parseInt(args[iKount]);
				} else if (args[iKount].equals("-out")) {
					sOutputFile = new String(args[++iKount]);
				} else if (args[iKount].equals("-ialoc")) {
					sIALoc = new String(args[++iKount]);
				}
			}

			// A flag that is not given keeps its default: 0 for the numbers, the zero char for the
			// revision and null for the paths, which are passed on unchanged.
			ProjectAutomation.setIALocation(sIALoc);

			Project oProj = ProjectAutomation.loadProject(sProjName);

			Version oVer = oProj.getProjectDescription().getProductVersion();
			oVer.setMajor(iMajor);
			oVer.setMinor(iMinor);
			oVer.setRevision(cVal);
			oVer.setSubRevision(iFixPack);

			ProjectAutomation.saveProject(oProj, sOutputFile);
			System.out.println("Project " + sProjName + " successfully updated.");
		} else {
			System.out
					.println("Usage: ModifyIAProj -proj filename -maj major_number -min minor_number -plat platform_char -fp fixpack_number -out filename");
			System.out
					.println("Example: ModifyIAProj -proj ibm_ids.iap_xml -maj 11 -min 60 -plat F -fp 1 -out $DISTDIR/ibm_ids.iap_xml");
		}
	}
}
