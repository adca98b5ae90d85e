-- Seed of the Informix server stand-in for the test instance; TestInstance puts its INFORMIXDIR for @INFORMIXDIR@
CREATE SCHEMA sysmaster;
CREATE SCHEMA sysadmin;
CREATE TABLE sysmaster.sysenv (env_name VARCHAR(128), env_value VARCHAR(1024));
INSERT INTO sysmaster.sysenv VALUES ('INFORMIXDIR', '@INFORMIXDIR@'), ('ONCONFIG', 'onconfig.ol_test'),
  ('INFORMIXSQLHOSTS', '@INFORMIXDIR@/etc/sqlhosts'), ('PATH', '@INFORMIXDIR@/bin:/usr/bin');
CREATE TABLE sysmaster.systables (tabid INT, tabname VARCHAR(128));
INSERT INTO sysmaster.systables VALUES (1, 'systables');
CREATE TABLE sysmaster.dbinfo_version (part VARCHAR(16), val VARCHAR(128));
INSERT INTO sysmaster.dbinfo_version VALUES ('major', '14'), ('minor', '10'), ('level', 'FC9'), ('os', 'F');
CREATE TABLE sysmaster.sysdbspaces (dbsnum INT, name VARCHAR(128));
INSERT INTO sysmaster.sysdbspaces VALUES (1, 'rootdbs'), (2, 'datadbs');
CREATE TABLE sysmaster.syschunks (chknum INT, dbsnum INT, fname VARCHAR(256));
INSERT INTO sysmaster.syschunks VALUES (1, 1, '@INFORMIXDIR@/storage/rootdbs'), (2, 2, '@INFORMIXDIR@/storage/datadbs.1');
CREATE TABLE sysadmin.command_history (cmd_number INT PRIMARY KEY, cmd_exec_time TIMESTAMP, cmd_user VARCHAR(32),
  cmd_hostname VARCHAR(256), cmd_executed VARCHAR(1024), cmd_ret_status INT, cmd_ret_msg VARCHAR(1024));
