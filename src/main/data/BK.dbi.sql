-- BK.dbi: bookmarks, copied once to the files dir and then written by BookmarkDatabase.
-- lang 1 = Thai, 2 = English; desc as addBookmarkFromSearch writes it (each meaning + ", ").
CREATE TABLE Bookmarks (word TEXT, "desc" TEXT, type INTEGER, lang INTEGER);

INSERT INTO Bookmarks (word, "desc", type, lang) VALUES
 ('book', 'หนังสือ, จอง, ', 0, 2),
 ('happy', 'มีความสุข, ดีใจ, ', 0, 2),
 ('แมว', 'cat, ', 0, 1);
