-- Seed of the Informix server stand-in for the configuration tests: the sysmaster tables an instance is read from
CREATE SCHEMA sysmaster;
CREATE TABLE sysmaster.sysenv (env_name VARCHAR(128), env_value VARCHAR(1024));
INSERT INTO sysmaster.sysenv VALUES ('INFORMIXDIR', '/opt/ibm/informix '), ('ONCONFIG', 'onconfig.ol_test'),
  ('INFORMIXSERVER', 'ol_test'), ('PATH', '/opt/ibm/informix/bin:/usr/bin:/bin');
CREATE TABLE sysmaster.systables (tabid INT, tabname VARCHAR(128));
INSERT INTO sysmaster.systables VALUES (1, 'systables');
CREATE TABLE sysmaster.dbinfo_version (part VARCHAR(16), val VARCHAR(32));
INSERT INTO sysmaster.dbinfo_version VALUES ('major', '11'), ('minor', '70'), ('level', 'C8'), ('os', 'F');
CREATE TABLE sysmaster.sysdbspaces (dbsnum INT, name VARCHAR(128));
INSERT INTO sysmaster.sysdbspaces VALUES (1, 'rootdbs'), (2, 'datadbs');
CREATE TABLE sysmaster.syschunks (chknum INT, dbsnum INT, fname VARCHAR(256));
INSERT INTO sysmaster.syschunks VALUES (1, 1, '/opt/ibm/informix/storage/rootdbs'),
  (2, 2, '/opt/ibm/informix/storage/datadbs.1'), (3, 2, '/opt/ibm/informix/storage/datadbs.2');
