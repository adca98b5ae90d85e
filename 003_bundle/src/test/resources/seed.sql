-- Seed of the Informix server stand-in for the bundle tests; the test writes its INFORMIXDIR in place of @INFORMIXDIR@
CREATE SCHEMA sysmaster;
CREATE TABLE sysmaster.sysenv (env_name VARCHAR(128), env_value VARCHAR(1024));
INSERT INTO sysmaster.sysenv VALUES ('INFORMIXDIR', '@INFORMIXDIR@'), ('ONCONFIG', 'onconfig.ol_bundle'),
  ('PATH', '@INFORMIXDIR@/bin:/usr/bin:/bin');
CREATE TABLE sysmaster.systables (tabid INT, tabname VARCHAR(128));
INSERT INTO sysmaster.systables VALUES (1, 'systables');
CREATE TABLE sysmaster.dbinfo_version (part VARCHAR(16), val VARCHAR(32));
INSERT INTO sysmaster.dbinfo_version VALUES ('major', '14'), ('minor', '10'), ('level', 'F9'), ('os', 'F');
CREATE TABLE sysmaster.sysdbspaces (dbsnum INT, name VARCHAR(128));
INSERT INTO sysmaster.sysdbspaces VALUES (1, 'rootdbs'), (2, 'datadbs');
CREATE TABLE sysmaster.syschunks (chknum INT, dbsnum INT, fname VARCHAR(256));
INSERT INTO sysmaster.syschunks VALUES (1, 1, '@INFORMIXDIR@/storage/rootdbs'), (2, 2, '@INFORMIXDIR@/../datadbs.1');
