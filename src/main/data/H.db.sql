-- H.db: history, copied once to the files dir and then written by HistoryDatabase.
-- created is epoch milliseconds (these rows are from June 2024, so they show under RECENT).
CREATE TABLE History (word TEXT, "desc" TEXT, created INTEGER);

INSERT INTO History (word, "desc", created) VALUES
 ('book', 'หนังสือ, จอง', 1718000000000),
 ('หนังสือ', 'book', 1718000060000),
 ('happy', 'มีความสุข, ดีใจ', 1718000120000);
