-- Seed of the Informix server stand-in for the SQL administration tests: sysadmin's command history and the
-- sysmaster tables of the spaces
CREATE SCHEMA sysmaster;
CREATE TABLE sysmaster.sysdbspaces (dbsnum INT, name VARCHAR(128));
INSERT INTO sysmaster.sysdbspaces VALUES (1, 'rootdbs'), (2, 'datadbs');
CREATE TABLE sysmaster.syschunks (chknum INT, dbsnum INT, chksize INT, offset INT, pagesize INT, fname VARCHAR(256));
INSERT INTO sysmaster.syschunks VALUES (1, 1, 100000, 0, 2048, '/opt/ibm/informix/storage/rootdbs'),
  (2, 2, 51200, 50, 4096, '/opt/ibm/informix/storage/datadbs'), (3, 2, 1000, 0, 4096, '/opt/ibm/informix/storage/datadbs.2');
CREATE SCHEMA sysadmin;
CREATE TABLE sysadmin.command_history (cmd_number INT PRIMARY KEY, cmd_exec_time TIMESTAMP, cmd_user VARCHAR(32),
  cmd_hostname VARCHAR(256), cmd_executed VARCHAR(256), cmd_ret_status INT, cmd_ret_msg VARCHAR(1024));
