-- Directory database of the LDAP server (PostgreSQL). The server shows it as an LDAP tree:
--   ldap_objectclass_map  one row per objectClass, with the table and key column of its entries
--   ldap_attribute_map    one row per LDAP attribute of an objectClass and the SQL it is read with;
--                         type 0 = user, 1 = operational, 2 = binary, 3 = taken from the DN (RDN).
--                         Ids only grow: rows with an id above the last one seen are picked up
--                         while the server runs (schema:updateinterval).
--   ldap_entries          one row per entry; dn is lower case, relative to the root DN and stored
--                         root side first: the root is '$', cn=jdoe,ou=users,<root> is
--                         '$,ou=users,cn=jdoe'. isdeleted = 1 marks a locked entry (hidden unless
--                         asked for with isAccountLocked).
-- The tables after those hold the directory data the mappings read, the access control list of
-- the sample query:acl:predicate, and the portal setting the portal authenticator can read its
-- sign-in service URL from (PTSERVERCONFIG, setting 63).

CREATE TABLE ldap_objectclass_map (
    id        INT PRIMARY KEY,
    name      VARCHAR(64)  NOT NULL,
    keytable  VARCHAR(64)  NOT NULL,
    keycolumn VARCHAR(64)  NOT NULL
);

CREATE TABLE ldap_attribute_map (
    id                INT PRIMARY KEY,
    objectclass_id    INT          NOT NULL REFERENCES ldap_objectclass_map(id),
    name              VARCHAR(64)  NOT NULL,
    type              INT          NOT NULL DEFAULT 0,
    isrdn             INT          NOT NULL DEFAULT 0,
    select_expr       VARCHAR(512) NOT NULL,
    source_tables     VARCHAR(255) NOT NULL,
    join_clause       VARCHAR(512) NULL,
    join_key_override VARCHAR(128) NULL
);

CREATE TABLE ldap_entries (
    id             INT PRIMARY KEY,
    dn             VARCHAR(512) NOT NULL UNIQUE,
    objectclass_id INT          NOT NULL REFERENCES ldap_objectclass_map(id),
    entry_pk       BIGINT       NOT NULL,
    parent_id      INT          NULL REFERENCES ldap_entries(id),
    isdeleted      INT          NOT NULL DEFAULT 0
);
CREATE INDEX ldap_entries_parent ON ldap_entries(parent_id);
CREATE INDEX ldap_entries_class_pk ON ldap_entries(objectclass_id, entry_pk);

CREATE TABLE orgs (
    id   INT PRIMARY KEY,
    dc   VARCHAR(64)  NOT NULL,
    name VARCHAR(128) NOT NULL
);

CREATE TABLE ous (
    id          INT PRIMARY KEY,
    name        VARCHAR(64)  NOT NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE persons (
    id          INT PRIMARY KEY,
    login       VARCHAR(64)  NOT NULL,
    firstname   VARCHAR(64)  NULL,
    lastname    VARCHAR(64)  NOT NULL,
    mail        VARCHAR(128) NULL,
    description VARCHAR(255) NULL,
    created     TIMESTAMP    NOT NULL
);

CREATE TABLE ldap_acl (
    userid   INT NOT NULL,
    entry_id INT NOT NULL REFERENCES ldap_entries(id),
    PRIMARY KEY (userid, entry_id)
);

CREATE TABLE PTSERVERCONFIG (
    SETTINGID INT PRIMARY KEY,
    VALUE     VARCHAR(1024) NULL
);
