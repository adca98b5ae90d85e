/*
 * Represents one database space by number and name, holding its chunks by chunk number plus log
 * mode, path, size, offset and mirror attributes. The static getDataSpaces builds one object per
 * space from a catalog query, adding each chunk as its row arrives. The constructor validates the
 * identity and calls setDefaults, so each instance starts with the same attribute values.
 */
package com.ibm.informix.configuration.space;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.configuration.InformixServer;
import com.ibm.informix.configuration.logging.InformixSpaceLogMode;
import com.ibm.informix.connection.InformixJdbcConnection;
import com.ibm.informix.connection.listener.InformixSystemDatabases;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InformixDataSpace {
	
	InformixServer server = null;
	public static final String TABLE_NAME = "sysdbspaces";
	
	private final String name;
	private final int number;
	
	/**
	 * Keyed by chunk number; putChunk with a number already present replaces the old chunk and
	 * returns it.
	 */
	private final Map<Integer, InformixChunk> informixChunks;
	
	private InformixSpaceLogMode logMode;
	
	private String  path;
	private ByteValue  size; 
	private ByteValue  offset;
	private boolean mirrorEnable;
	private String  mirrorPath;
	private ByteValue  mirrorSize;
	private ByteValue  mirrorOffset; 
	
	public InformixDataSpace(int number, String name){
		
		// Rejects null or empty names and negative numbers; zero and whitespace-only names pass.
		if(!isNameValid(name) || number < 0)
			throw new IllegalArgumentException("Invalid Chunk information specified");
		
		this.name = name;
		this.number = number;
		this.informixChunks = new HashMap<Integer, InformixChunk>();
		
		setDefaults();

	}
	
	/**
	 * Spaces without chunk rows are absent, since the query is an inner join. The nested finally
	 * makes disconnect run even if closing the statement throws.
	 */
	public static Map<Integer, InformixDataSpace> getDataSpaces(ConnectionParameters parameters) throws SQLException, ClassNotFoundException {
		InformixJdbcConnection informixJdbcConnection = new InformixJdbcConnection(parameters);
		Statement stmnt = informixJdbcConnection.changeDatabase(InformixSystemDatabases.SYSMASTER.getName()).createStatement();
		try {
			stmnt.execute("SELECT a.dbsnum,name,chknum,fname FROM sysdbspaces a,syschunks b WHERE a.dbsnum=b.dbsnum ORDER BY a.dbsnum,chknum;");
			ResultSet rSet = stmnt.getResultSet();
			Map<Integer, InformixDataSpace> dataSpaces = new HashMap<Integer, InformixDataSpace>();
			int dbsNum;
			while(rSet.next()){
				dbsNum = rSet.getInt(1);
				InformixDataSpace dataSpace;
				// The first row for a number creates the space from that row's trimmed name, so
				// grouping does not rely on the ORDER BY; a blank name makes the constructor
				// throw, which ends the whole read.
				if((dataSpace = dataSpaces.get(dbsNum)) == null){
					dataSpace = new InformixDataSpace(dbsNum, rSet.getString(2).trim());
					dataSpaces.put(dbsNum, dataSpace);
				}
				String chunkPath = rSet.getString(4).trim();
				try {
					File file = new File(chunkPath);
					// Resolved on the machine running this code, e.g. "/data/./chk1" becomes
					// "/data/chk1" when no links are involved; on IOException the trimmed path
					// stays as it is.
					chunkPath = file.getCanonicalPath();
				} catch (IOException e) {
					// not too bad, the path cannot be normalized
				}
				dataSpace.putChunk(new InformixChunk(rSet.getInt(3), chunkPath));
			}
			return dataSpaces;
		} finally {
			try {
				stmnt.close();
			} finally {
				informixJdbcConnection.disconnect();
			}
		}
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public InformixSpaceLogMode getLogMode() {
		return logMode;
	}

	public String getPath() {
		return path;
	}
	
	public ByteValue getSize() {
		return size;
	}

	public ByteValue getOffset() {
		return offset;
	}

	public boolean isMirroringEnabled() {
		return mirrorEnable;
	}

	public String getMirrorPath() {
		return mirrorPath;
	}
	
	public ByteValue getMirrorSize() {
		return mirrorSize;
	}

	public ByteValue getMirrorOffset() {
		return mirrorOffset;
	}

	public InformixChunk putChunk(InformixChunk informixChunk){
		return this.informixChunks.put(informixChunk.getNumber(), informixChunk);
	}
	
	public Collection<InformixChunk> getChunks(){
		// Read-only live view of the map, so later putChunk calls show through; iteration follows
		// HashMap order, not chunk number.
		return Collections.unmodifiableCollection(this.informixChunks.values());
	}
	
	public InformixChunk getChunk(int chunkNum){
		return this.informixChunks.get(chunkNum);
	}
	
	//Set default values to database primary rootdbs chunks
	public void setDefaults() {
		// Defaults are a 256 MiB main size, a 1 GiB mirror size, zero-byte offsets and mirroring
		// off; any current values are overwritten.
		this.logMode = InformixSpaceLogMode.getDefaultDatabaseSpaceLogMode();
		this.path = "$INFORMIXDIR/rootdbs.ids0";
		this.size = new ByteValue(256L, ByteUnit.MEBIBYTE); 
		this.offset = new ByteValue(0L, ByteUnit.BYTE);
		this.mirrorEnable = false;
		this.mirrorPath = "$INFORMIXDIR/rootdbs_mirror.ids0";
		this.mirrorSize = new ByteValue(1L, ByteUnit.GIBIBYTE);
		this.mirrorOffset = new ByteValue(0L, ByteUnit.BYTE);
	}
	
	public static boolean isNameValid(String name) {
		return name != null && name.length() != 0;		
	}
	
}
