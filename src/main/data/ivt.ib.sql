-- ivt.ib: TOEFL words and irregular verbs. Read by ToeflDictHelper.
-- TOEFL.Example is the ';'-separated Thai gloss the screens show; every Vocab is a headword of xa4.ib.
CREATE TABLE TOEFL (Vocab TEXT NOT NULL, Example TEXT, Partsofspeech TEXT, Lesson TEXT);
CREATE TABLE Verb (v0 TEXT NOT NULL, v1 TEXT, v2 TEXT NOT NULL, v3 TEXT NOT NULL, translation TEXT);

INSERT INTO TOEFL (Vocab, Example, Partsofspeech, Lesson) VALUES
 ('abandon', 'ละทิ้ง;ทอดทิ้ง', 'v.', '1'),
 ('abundant', 'อุดมสมบูรณ์;มากมาย', 'adj.', '1'),
 ('accurate', 'แม่นยำ;ถูกต้อง', 'adj.', '1'),
 ('benefit', 'ประโยชน์;ผลดี', 'n.', '1'),
 ('diligent', 'ขยัน;อุตสาหะ', 'adj.', '2'),
 ('reluctant', 'ไม่เต็มใจ;ลังเล', 'adj.', '2'),
 ('ancient', 'โบราณ;เก่าแก่', 'adj.', '2'),
 ('fragile', 'เปราะบาง;แตกง่าย', 'adj.', '2');

-- v0 base form, v1 optional extra form, v2 past tense, v3 past participle.
INSERT INTO Verb (v0, v1, v2, v3, translation) VALUES
 ('be', 'am,is,are', 'was,were', 'been', 'เป็น, อยู่, คือ'),
 ('go', NULL, 'went', 'gone', 'ไป'),
 ('eat', NULL, 'ate', 'eaten', 'กิน'),
 ('run', NULL, 'ran', 'run', 'วิ่ง'),
 ('read', NULL, 'read', 'read', 'อ่าน'),
 ('write', NULL, 'wrote', 'written', 'เขียน'),
 ('get', NULL, 'got', 'got,gotten', 'ได้รับ'),
 ('hide', NULL, 'hid', 'hidden', 'ซ่อน');
