-- Seed of the Informix server stand-in for the SQLI tests: the databases of one server and a user table.
CREATE SCHEMA sysmaster;
CREATE TABLE sysmaster.sysdatabases (name VARCHAR(128), owner VARCHAR(32));
INSERT INTO sysmaster.sysdatabases VALUES ('sysmaster', 'informix'), ('sysutils', 'informix'),
    ('stores_demo', 'informix'), ('sysadmin', 'informix');
CREATE SCHEMA sysutils;
CREATE SCHEMA stores_demo;
CREATE TABLE stores_demo.customer (customer_num INT PRIMARY KEY, fname VARCHAR(15), lname VARCHAR(15));
INSERT INTO stores_demo.customer VALUES (101, 'Ludwig', 'Pauli'), (102, 'Carole', 'Sadler');
