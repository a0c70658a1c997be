CREATE TABLE books(book_id INTEGER PRIMARY KEY, book_name TEXT, audio_name TEXT);
INSERT INTO books VALUES(0,'Génesis','Genesis'),(1,'Éxodo','Exodo');
CREATE TABLE daily_verse(_id INTEGER PRIMARY KEY, book_id INTEGER, chapter_id INTEGER, verse_id INTEGER);
INSERT INTO daily_verse VALUES(1,0,1,1),(2,0,1,3),(3,0,1,27),(4,0,1,31),(5,0,2,3),(6,0,2,7),(7,0,2,18),(8,0,2,24),(9,1,1,7),(10,1,1,17);
CREATE TABLE topical(category TEXT, book_id INTEGER, chapter_id INTEGER, verse_id INTEGER);
INSERT INTO topical VALUES('Creación',0,1,1),('Creación',0,1,27),('Creación',0,2,7),
('Familia',0,2,18),('Familia',0,2,24),('Familia',0,1,28),
('Temor de Dios',1,1,17),('Temor de Dios',1,1,21);
