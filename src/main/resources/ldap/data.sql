-- Sample mapping and directory data for schema.sql: root dc=example,dc=com with ou=users
-- (four people, one of them locked) and ou=users-archive (one person).

INSERT INTO ldap_objectclass_map (id, name, keytable, keycolumn) VALUES
    (1, 'dcObject',           'orgs',    'id'),
    (2, 'organizationalUnit', 'ous',     'id'),
    (3, 'inetOrgPerson',      'persons', 'id');

INSERT INTO ldap_attribute_map (id, objectclass_id, name, type, isrdn, select_expr, source_tables, join_clause, join_key_override) VALUES
    (1,  1, 'dc',              0, 0, 'orgs.dc',        'orgs',    NULL, NULL),
    (2,  1, 'o',               0, 0, 'orgs.name',      'orgs',    NULL, NULL),
    (3,  2, 'ou',              0, 0, 'ous.name',       'ous',     NULL, NULL),
    (4,  3, 'cn',              3, 1, 'cn',             'ou=users', NULL, NULL),
    (5,  3, 'sn',              0, 0, 'persons.lastname',  'persons', NULL, NULL),
    (6,  3, 'givenName',       0, 0, 'persons.firstname', 'persons', NULL, NULL),
    (7,  3, 'mail',            0, 0, 'persons.mail',      'persons', NULL, NULL),
    (8,  3, 'uid',             0, 0, 'persons.login',     'persons', NULL, NULL),
    (9,  3, 'employeeNumber',  0, 0, 'id',                'persons', NULL, NULL),
    (10, 3, 'createTimestamp', 1, 0, 'persons.created',   'persons', NULL, NULL),
    (11, 3, 'isAccountLocked', 1, 0, 'CASE WHEN isdeleted=1 THEN ''TRUE'' ELSE ''FALSE'' END',
                                     'ldap_entries', 'objectclass_id=3', 'entry_pk');

INSERT INTO orgs (id, dc, name) VALUES (1, 'example', 'Example Corp');

INSERT INTO ous (id, name, description) VALUES
    (1, 'users',         'People'),
    (2, 'users-archive', 'People who left');

INSERT INTO persons (id, login, firstname, lastname, mail, description, created) VALUES
    (1, 'jdoe',    'John',  'Doe',   'jdoe@example.com',   'Directory administrator', '2008-01-15 09:30:00'),
    (2, 'asmith',  'Alice', 'Smith', 'asmith@example.com', 'Sales',                   '2008-02-10 14:00:00'),
    (3, 'bsmith',  'Bob',   'Smith', NULL,                 'Support',                 '2008-03-05 08:15:00'),
    (4, 'ckent',   'Clark', 'Kent',  'ckent@example.com',  'Locked account',          '2007-12-01 12:00:00'),
    (5, 'olduser', 'Old',   'User',  'olduser@example.com', 'Former employee',        '2006-06-06 06:06:00');

INSERT INTO ldap_entries (id, dn, objectclass_id, entry_pk, parent_id, isdeleted) VALUES
    (1, '$',                             1, 1, NULL, 0),
    (2, '$,ou=users',                    2, 1, 1,    0),
    (3, '$,ou=users-archive',            2, 2, 1,    0),
    (4, '$,ou=users,cn=jdoe',            3, 1, 2,    0),
    (5, '$,ou=users,cn=asmith',          3, 2, 2,    0),
    (6, '$,ou=users,cn=bsmith',          3, 3, 2,    0),
    (7, '$,ou=users,cn=ckent',           3, 4, 2,    1),
    (8, '$,ou=users-archive,cn=olduser', 3, 5, 3,    0);

-- Portal user 101 (jdoe) may see every entry; 102 (asmith) the root, ou=users and herself.
INSERT INTO ldap_acl (userid, entry_id) VALUES
    (101, 1), (101, 2), (101, 3), (101, 4), (101, 5), (101, 6), (101, 7), (101, 8),
    (102, 1), (102, 2), (102, 5);
