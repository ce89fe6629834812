-- Directory of users and groups the upgrade tool looks legacy integer ids up in, loaded into the
-- security service's database (the table is the service stand-in's css_directory, created here
-- when absent). One row per attribute value; the attribute names are the ones the sample
-- settings name (securityclient:directory-user-int-id-attribute and
-- securityclient:directory-group-int-id-attribute).
CREATE TABLE IF NOT EXISTS css_directory (kind VARCHAR(8) NOT NULL, uuid VARCHAR(64) NOT NULL,
    name VARCHAR(255) NOT NULL, attribute VARCHAR(255) NOT NULL, value VARCHAR(2000));
DELETE FROM css_directory;
INSERT INTO css_directory (kind, uuid, name, attribute, value) VALUES
    ('user', 'D1A4B2C3-0000-4000-8000-000000000001', 'administrator', 'legacy-user-int-id', '1'),
    ('user', 'D1A4B2C3-0000-4000-8000-000000000200', 'alice', 'legacy-user-int-id', '200'),
    ('user', 'D1A4B2C3-0000-4000-8000-000000000201', 'bob', 'legacy-user-int-id', '201'),
    ('group', 'E2B5C3D4-0000-4000-8000-000000000300', 'Project leads', 'legacy-group-int-id', '300'),
    ('group', 'E2B5C3D4-0000-4000-8000-000000000301', 'Everyone', 'legacy-group-int-id', '301');
