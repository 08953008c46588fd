CREATE TABLE category (catid TEXT PRIMARY KEY, name TEXT NOT NULL, section TEXT NOT NULL, sort INTEGER NOT NULL);
INSERT INTO category VALUES ('1', 'cat_jam', 'cat_section_road', 1);
INSERT INTO category VALUES ('2', 'cat_accident', 'cat_section_road', 2);
INSERT INTO category VALUES ('3', 'cat_roadworks', 'cat_section_road', 3);
INSERT INTO category VALUES ('4', 'cat_closure', 'cat_section_road', 4);
INSERT INTO category VALUES ('5', 'cat_weather', 'cat_section_other', 5);
INSERT INTO category VALUES ('6', 'cat_other', 'cat_section_other', 6);
