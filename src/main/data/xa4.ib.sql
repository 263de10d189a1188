-- xa4.ib: English headwords (word English, mean Thai). Read by DictionaryDatabase.
-- English headwords are lower case; rel/syn/ant hold one English word each.
-- Every quiz level needs at least 4 words with f in its range: 4 or more words sit at each
-- f value 1, 5, 9, 20, 75, 180, 380, 800, 2000, 4200, 10000, 25000 (see QuizLevel).
CREATE TABLE Words (word TEXT NOT NULL, mean TEXT NOT NULL, cate TEXT NOT NULL,
                    rel TEXT, ant TEXT, syn TEXT, sample TEXT,
                    f INTEGER NOT NULL, ds TEXT, rd TEXT);
CREATE TABLE ac (id_ INTEGER, e TEXT NOT NULL, p TEXT, c TEXT);
CREATE TABLE synset (synset INTEGER NOT NULL, word TEXT NOT NULL, tag INTEGER NOT NULL);

INSERT INTO Words (word, mean, cate, rel, ant, syn, sample, f, ds, rd) VALUES
 ('book', 'หนังสือ', 'N', 'booklet', NULL, NULL, 'She is reading a book.', 25000, NULL, '/bʊk/'),
 ('book', 'จอง', 'VT', NULL, NULL, 'reserve', 'I booked a table for two.', 25000, NULL, '/bʊk/'),
 ('happy', 'มีความสุข', 'A', 'happiness', 'sad', 'glad', 'We are happy to see you.', 25000, 'happier, happiest', '/ˈhæpi/'),
 ('happy', 'ดีใจ', 'A', NULL, 'sad', 'glad', NULL, 25000, NULL, '/ˈhæpi/'),
 ('house', 'บ้าน', 'N', 'home', NULL, NULL, 'They live in a small house.', 25000, NULL, '/haʊs/'),
 ('water', 'น้ำ', 'N', NULL, NULL, NULL, 'Please give me a glass of water.', 25000, NULL, '/ˈwɔːtə/'),
 ('school', 'โรงเรียน', 'N', 'teacher', NULL, NULL, NULL, 25000, NULL, '/skuːl/'),
 ('go', 'ไป', 'VI', NULL, NULL, NULL, 'We go to school by bus.', 25000, NULL, '/ɡəʊ/'),
 ('teacher', 'ครู', 'N', 'school', NULL, NULL, NULL, 10000, NULL, NULL),
 ('friend', 'เพื่อน', 'N', NULL, NULL, NULL, NULL, 10000, NULL, NULL),
 ('eat', 'กิน', 'VT', NULL, NULL, NULL, 'We eat rice every day.', 10000, NULL, '/iːt/'),
 ('walk', 'เดิน', 'VI', NULL, NULL, NULL, NULL, 10000, NULL, NULL),
 ('big', 'ใหญ่', 'A', NULL, 'small', 'large', NULL, 10000, NULL, NULL),
 ('small', 'เล็ก', 'A', NULL, 'big', NULL, NULL, 10000, NULL, NULL),
 ('cat', 'แมว', 'N', NULL, NULL, NULL, 'The cat is sleeping.', 4200, NULL, '/kæt/'),
 ('dog', 'สุนัข', 'N', NULL, NULL, NULL, NULL, 4200, NULL, NULL),
 ('dog', 'หมา', 'N', NULL, NULL, NULL, NULL, 4200, NULL, NULL),
 ('run', 'วิ่ง', 'VI', NULL, NULL, NULL, NULL, 4200, NULL, NULL),
 ('read', 'อ่าน', 'VT', NULL, NULL, NULL, NULL, 4200, NULL, NULL),
 ('kind', 'ใจดี', 'A', 'kindness', NULL, NULL, NULL, 4200, NULL, NULL),
 ('shop', 'ร้านค้า', 'N', NULL, NULL, 'store', NULL, 4200, NULL, NULL),
 ('large', 'ขนาดใหญ่', 'A', NULL, 'small', 'big', NULL, 4200, NULL, NULL),
 ('ice', 'น้ำแข็ง', 'N', NULL, NULL, NULL, NULL, 2000, NULL, NULL),
 ('glad', 'ดีใจ', 'A', NULL, 'sad', 'happy', 'I am glad to hear that.', 2000, NULL, NULL),
 ('sad', 'เศร้า', 'A', 'sadness', 'happy', NULL, NULL, 2000, NULL, NULL),
 ('write', 'เขียน', 'VT', NULL, NULL, NULL, NULL, 2000, NULL, NULL),
 ('river', 'แม่น้ำ', 'N', NULL, NULL, NULL, NULL, 800, NULL, NULL),
 ('garden', 'สวน', 'N', NULL, NULL, NULL, NULL, 800, NULL, NULL),
 ('kitchen', 'ห้องครัว', 'N', NULL, NULL, NULL, NULL, 800, NULL, NULL),
 ('window', 'หน้าต่าง', 'N', NULL, NULL, NULL, NULL, 800, NULL, NULL),
 ('huge', 'ใหญ่โต', 'A', NULL, 'small', 'big', NULL, 800, NULL, NULL),
 ('newspaper', 'หนังสือพิมพ์', 'N', NULL, NULL, NULL, NULL, 380, NULL, NULL),
 ('bicycle', 'จักรยาน', 'N', NULL, NULL, NULL, NULL, 380, NULL, NULL),
 ('market', 'ตลาด', 'N', NULL, NULL, NULL, NULL, 380, NULL, NULL),
 ('doctor', 'แพทย์', 'N', NULL, NULL, NULL, NULL, 380, NULL, NULL),
 ('doctor', 'หมอ', 'N', NULL, NULL, NULL, NULL, 380, NULL, NULL),
 ('cheerful', 'ร่าเริง', 'A', NULL, 'sad', 'happy', NULL, 380, NULL, NULL),
 ('advantage', 'ข้อได้เปรียบ', 'N', NULL, NULL, 'benefit', NULL, 380, NULL, NULL),
 ('profit', 'กำไร', 'N', NULL, NULL, 'benefit', NULL, 380, NULL, NULL),
 ('happiness', 'ความสุข', 'N', 'happy', 'sadness', NULL, NULL, 180, NULL, NULL),
 ('kindness', 'ความกรุณา', 'N', 'kind', NULL, NULL, NULL, 180, NULL, NULL),
 ('sadness', 'ความเศร้า', 'N', 'sad', 'happiness', NULL, NULL, 180, NULL, NULL),
 ('bookshelf', 'ชั้นวางหนังสือ', 'N', NULL, NULL, NULL, NULL, 180, NULL, NULL),
 ('book shop', 'ร้านหนังสือ', 'N', NULL, NULL, 'bookstore', NULL, 75, NULL, NULL),
 ('booklet', 'หนังสือเล่มเล็ก', 'N', NULL, NULL, NULL, NULL, 75, NULL, NULL),
 ('bookworm', 'หนอนหนังสือ', 'N', NULL, NULL, NULL, NULL, 75, NULL, NULL),
 ('ice cream', 'ไอศกรีม', 'N', NULL, NULL, NULL, NULL, 75, NULL, NULL),
 ('ice box', 'ตู้น้ำแข็ง', 'N', NULL, NULL, NULL, NULL, 20, NULL, NULL),
 ('wildcat', 'แมวป่า', 'N', NULL, NULL, NULL, NULL, 20, NULL, NULL),
 ('forest', 'ป่า', 'N', NULL, NULL, NULL, NULL, 20, NULL, NULL),
 ('tear', 'น้ำตา', 'N', NULL, NULL, NULL, NULL, 20, NULL, NULL),
 ('abandon', 'ละทิ้ง', 'VT', NULL, NULL, NULL, NULL, 9, NULL, NULL),
 ('benefit', 'ประโยชน์', 'N', NULL, NULL, 'advantage', NULL, 9, NULL, NULL),
 ('accurate', 'แม่นยำ', 'A', NULL, NULL, NULL, NULL, 9, NULL, NULL),
 ('abundant', 'อุดมสมบูรณ์', 'A', NULL, NULL, NULL, NULL, 9, NULL, NULL),
 ('diligent', 'ขยัน', 'A', NULL, NULL, NULL, NULL, 5, NULL, NULL),
 ('reluctant', 'ไม่เต็มใจ', 'A', NULL, NULL, NULL, NULL, 5, NULL, NULL),
 ('ancient', 'โบราณ', 'A', NULL, NULL, NULL, NULL, 5, NULL, NULL),
 ('fragile', 'เปราะบาง', 'A', NULL, NULL, NULL, NULL, 5, NULL, NULL),
 ('analyse', 'วิเคราะห์', 'VT', NULL, NULL, NULL, NULL, 1, NULL, NULL),
 ('concept', 'แนวคิด', 'N', NULL, NULL, NULL, NULL, 1, NULL, NULL),
 ('establish', 'ก่อตั้ง', 'VT', NULL, NULL, NULL, NULL, 1, NULL, NULL),
 ('significant', 'สำคัญ', 'A', NULL, NULL, NULL, NULL, 1, NULL, NULL);

-- Academic Word List: p is the pronunciation shown beside the headword, c the sublist.
INSERT INTO ac (id_, e, p, c) VALUES
 (1, 'analyse', '/ˈænəlaɪz/', '1'),
 (2, 'benefit', '/ˈbenɪfɪt/', '1'),
 (3, 'concept', '/ˈkɒnsept/', '1'),
 (4, 'establish', '/ɪˈstæblɪʃ/', '1'),
 (5, 'significant', '/sɪɡˈnɪfɪkənt/', '1');

-- Synonym sets: tag 0 = head word, 1 = synonym, 2 = antonym.
INSERT INTO synset (synset, word, tag) VALUES
 (1, 'happy', 0), (1, 'glad', 1), (1, 'cheerful', 1), (1, 'sad', 2),
 (2, 'big', 0), (2, 'large', 1), (2, 'huge', 1), (2, 'small', 2),
 (3, 'benefit', 0), (3, 'advantage', 1), (3, 'profit', 1);
