package com.ibm.informix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.informix.configuration.encryption.EncryptionLevelMAC;
import com.ibm.informix.configuration.encryption.FrequencyOfRenegotiation;
import com.ibm.informix.configuration.encryption.SSLLabel;
import com.ibm.informix.configuration.encryption.encryptionLevelER;
import com.ibm.informix.configuration.encryption.encryptionLevelRssSDS;
import com.ibm.informix.configuration.logging.InformixLogicalLog;
import com.ibm.informix.configuration.network.InformixServerNumber;
import com.ibm.informix.configuration.network.PollThreadConfigType;
import com.ibm.informix.configuration.onbar.OnBarContinueBackup;
import com.ibm.informix.configuration.onbar.OnBarDebugLevel;
import com.ibm.informix.configuration.onbar.OnBarPerformance;
import com.ibm.informix.configuration.onbar.ProgressIntervalMessage;
import com.ibm.informix.configuration.rsam.AddMemoryConsumption;
import com.ibm.informix.configuration.rsam.AddMemorySegment;
import com.ibm.informix.configuration.rsam.AddressNotAllowed;
import com.ibm.informix.configuration.rsam.InformixDirectIO;
import com.ibm.informix.configuration.rsam.RecoveryRestartTime;
import com.ibm.informix.configuration.rsam.ResidentSharedMemory;
import com.ibm.informix.configuration.security.AdminMode;
import com.ibm.informix.configuration.security.AdminUsers;
import com.ibm.informix.configuration.security.ExtendRole;
import com.ibm.informix.configuration.security.LocalConnectionSecurity;
import com.ibm.informix.configuration.space.InformixDbspaceDown;
import com.ibm.informix.configuration.space.SkipDBSpaces;
import com.ibm.informix.configuration.sql.CommittedReadIsolationLevel;
import com.ibm.informix.configuration.sql.ExternalSQLDirective;
import com.ibm.informix.configuration.sql.NonPDQMemory;
import com.ibm.informix.configuration.sql.OptimizeFastestRetrieval;
import com.ibm.informix.configuration.sql.OptimizerBestQueryPath;
import com.ibm.informix.configuration.sql.SQLCachePoolCount;
import com.ibm.informix.configuration.sql.SQLControl;
import com.ibm.informix.configuration.sql.SQLTimingType;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The onconfig value types that parse a parameter's value: a good and a bad value for each.
 */
public class ParameterTypesTest {

	private static void assertRefused(String message, Callable<?> parse) {
		try {
			parse.call();
			fail("accepted: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void encryption() throws Exception {
		assertEquals("medium,high", new EncryptionLevelMAC("medium, high").getEncryptionLevelMAC());
		assertRefused("ENCRYPT_MAC must be a list of: off, low, medium, or high", () -> new EncryptionLevelMAC("medium,top"));
		new FrequencyOfRenegotiation("60,30");
		assertRefused("ENCRYPT_SWITCH must only have 2 values seperated by a comma", () -> new FrequencyOfRenegotiation("60,30,10"));
		assertEquals("label", new SSLLabel("label").getSSLLabel());
		assertRefused("SSL_KEYSTORE_LABEL must be 512 characters or less", () -> new SSLLabel("x".repeat(513)));
		assertEquals(encryptionLevelER.alwaysEncrypt, encryptionLevelER.numericToEncryptionLevelER("2"));
		assertRefused("ENCRYPT_SMX must be a value 0-2", () -> encryptionLevelER.numericToEncryptionLevelER("3"));
		assertEquals(1, encryptionLevelRssSDS.rssSDSencryptionToNumeric(encryptionLevelRssSDS.numericToRSSSDSencryption("1")));
		assertRefused("ENCRYPT_SMX must be a value 0-2", () -> encryptionLevelRssSDS.numericToRSSSDSencryption("-1"));
	}

	@Test
	public void onbar() throws Exception {
		assertEquals("ON", OnBarContinueBackup.onBarContinueBackupToParameter(OnBarContinueBackup.parameterToOnBarContinueBackup("on")));
		assertRefused("RESTARTABLE_RESTORE must be either 'ON' or 'OFF'", () -> OnBarContinueBackup.parameterToOnBarContinueBackup("yes"));
		assertEquals(9, new OnBarDebugLevel("9").getOnBarDebugLevel());
		assertRefused("BAR_DEBUG must be a value 0-9", () -> new OnBarDebugLevel("10"));
		assertEquals(OnBarPerformance.timestamps, OnBarPerformance.numericToOnBarPerformance("2"));
		assertRefused("BAR_PERFORMANCE must be 0-3", () -> OnBarPerformance.numericToOnBarPerformance("4"));
		assertEquals(0, new ProgressIntervalMessage("0").getProgressIntervalMessage());
		assertRefused("BAR_PROGRESS_FREQ must be a value other than 1, 2, 3, or 4", () -> new ProgressIntervalMessage("4"));
	}

	@Test
	public void rsam() throws Exception {
		assertEquals(AddMemoryConsumption.obtainTemp, AddMemoryConsumption.numericToAddMemoryConsumption("1"));
		assertRefused("The value of STMT_CACHE_NOLIMIT must be 0 or 1", () -> AddMemoryConsumption.numericToAddMemoryConsumption("2"));
		assertEquals("10.5,4", new AddMemorySegment("10.5,4").getAddMemorySegment());
		assertRefused("SHMVIRT_ALLOCSEG parameter must be a decimal percentage for the first number and an alarm level from 0-5 for the second number",
				() -> new AddMemorySegment("10,6"));
		assertEquals("0x70000000:0x80000000,0x90000000", new AddressNotAllowed("0x70000000:0x80000000, 0x90000000").getAddressNotAllowed());
		assertRefused("SHMNOACCESS can not be a list of more than 10 addresses", () -> new AddressNotAllowed("1,2,3,4,5,6,7,8,9,10,11"));
		assertEquals(InformixDirectIO.enableConcurrent, InformixDirectIO.numericToDirectIOType(2));
		assertRefused("Choice has to be in the range 0-2", () -> InformixDirectIO.numericToDirectIOType(3));
		assertEquals(1800, new RecoveryRestartTime("1800").getRecoveryRestartTime());
		assertRefused("RTO_SERVER_RESTART must be 0 or 60-1800", () -> new RecoveryRestartTime("30"));
		assertEquals(42, ResidentSharedMemory.residentSharedMemoryToNumeric(ResidentSharedMemory.numericToResidentSharedMemory(42)));
		assertRefused("The parameter for RESIDENT must be: -1, 0, 1, 2-99", () -> ResidentSharedMemory.numericToResidentSharedMemory(100));
	}

	@Test
	public void security() throws Exception {
		assertEquals(AdminMode.DBSA, AdminMode.numericToAdminMode("1"));
		assertRefused("ADMIN_USER_MODE_WITH_DBSA must be a value 0 or 1", () -> AdminMode.numericToAdminMode("2"));
		assertEquals("informix,dba", new AdminUsers("informix dba").getAdminUsers());
		assertRefused("ADMIN_MODE_USERS can be a list of at most 10 user names.", () -> new AdminUsers("a,b,c,d,e,f,g,h,i,j,k"));
		assertEquals(ExtendRole.restricted, ExtendRole.numericToExtendedControl("1"));
		assertRefused("IFX_EXTENDED_ROLE must be 0 or 1", () -> ExtendRole.numericToExtendedControl("5"));
		assertEquals(LocalConnectionSecurity.validIDPort, LocalConnectionSecurity.numericToLocalConnectionSecurity("2"));
		assertRefused("SECURITY_LOCALCONNECTION must be a value 0-2", () -> LocalConnectionSecurity.numericToLocalConnectionSecurity("3"));
	}

	@Test
	public void sql() throws Exception {
		assertEquals("DIRTY READ", CommittedReadIsolationLevel.committedReadIsolationLevelToParameter(
				CommittedReadIsolationLevel.parameterToCommittedReadIsolationLevel("Dirty Read")));
		assertRefused("'any' must be: NONE, DIRTY READ, COMMITTED READ, or ANY",
				() -> CommittedReadIsolationLevel.parameterToCommittedReadIsolationLevel("any"));
		assertEquals(ExternalSQLDirective.enabled, ExternalSQLDirective.parameterToExternalSQLDirectives("2"));
		assertRefused("EXT_DIRECTIVES must be a value 0-2", () -> ExternalSQLDirective.parameterToExternalSQLDirectives("3"));
		assertEquals(128, new NonPDQMemory("128").getNonPDQMemory());
		assertRefused("DS_NONPDQ_QUERY_MEM must be at least 128", () -> new NonPDQMemory("127"));
		assertEquals(OptimizeFastestRetrieval.allRows, OptimizeFastestRetrieval.numericToOptimizeFastestRetrieval("-1"));
		assertRefused("OPT_GOAL must be a value -1 or 0", () -> OptimizeFastestRetrieval.numericToOptimizeFastestRetrieval("1"));
		assertEquals(OptimizerBestQueryPath.cost, OptimizerBestQueryPath.numericToOptimizerBestQueryPath("2"));
		assertRefused("OPTCOMPIND must be a value 0-2", () -> OptimizerBestQueryPath.numericToOptimizerBestQueryPath("-1"));
		assertEquals(256, new SQLCachePoolCount("256").getSQLCachePoolCount());
		assertRefused("STMT_CACHE_NUMPOOL must be a value 1-256", () -> new SQLCachePoolCount("0"));
		assertEquals(SQLControl.enabledSession, SQLControl.numericToSQLControl("1"));
		assertRefused("3 for STMT_CACHE must be a value 0-2", () -> SQLControl.numericToSQLControl("3"));
		assertEquals(SQLTimingType.subseconds, SQLTimingType.numericToSQLTimingType("1"));
		assertRefused("USEOSTIME must have a value 0 or 1", () -> SQLTimingType.numericToSQLTimingType("2"));
	}

	@Test
	public void spaceLoggingAndNetwork() throws Exception {
		assertEquals("ON dbs1,dbs2", SkipDBSpaces.skipDBSpacesToParameter(SkipDBSpaces.parameterToSkipDBSpaces("on dbs1, dbs2")));
		assertRefused("'some' must be: ALL, ON, or OFF", () -> SkipDBSpaces.parameterToSkipDBSpaces("some"));
		assertEquals(InformixDbspaceDown.wait, InformixDbspaceDown.numericToDbspaceDown(2));
		assertRefused("Choice has to be from 0-2", () -> InformixDbspaceDown.numericToDbspaceDown(3));
		new InformixLogicalLog().setDynamicLoggingMode(0);
		assertRefused("dynamic logging mode must be between 0 and 2 inclusive", () -> {
			new InformixLogicalLog().setDynamicLoggingMode(3);
			return null;
		});
		new PollThreadConfigType("soctcp,1,150,NET");
		assertRefused("This argument should only contain four pieces of information", () -> new PollThreadConfigType("soctcp,1,150,NET,1"));
		assertEquals(255, new InformixServerNumber(255).getServerNumber());
		assertRefused("Server number has to be within the range of 0-255", () -> new InformixServerNumber(256));
	}
}
