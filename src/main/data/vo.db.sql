-- vo.db: vocabulary categories and their words. Read by VocabularyDictHelper.
-- url NULL = a local word list (Word rows with the same vid); otherwise a web page.
-- tag is the price group: 'l' = locked until the "vocab_list" purchase, 'f' = free.
CREATE TABLE Vocabulary (vid TEXT NOT NULL, lang TEXT, title TEXT, tag TEXT, des TEXT,
                         info TEXT, url TEXT, o INTEGER);
CREATE TABLE Word (vid TEXT NOT NULL, token TEXT, def TEXT);

INSERT INTO Vocabulary (vid, lang, title, tag, des, info, url, o) VALUES
 ('1', 'en', 'Animals', 'f', 'สัตว์', 'w', NULL, 1),
 ('2', 'en', 'Fruits', 'f', 'ผลไม้', 'w', NULL, 2),
 ('3', 'en', 'Colours', 'l', 'สี', 'w', NULL, 3),
 ('4', 'en', 'Oxford 3000', 'f', 'คำศัพท์ 3000 คำ', 'u', 'https://www.oxfordlearnersdictionaries.com/wordlists/oxford3000-5000', 4);

INSERT INTO Word (vid, token, def) VALUES
 ('1', 'cat', 'แมว'), ('1', 'dog', 'สุนัข'), ('1', 'bird', 'นก'), ('1', 'fish', 'ปลา'), ('1', 'elephant', 'ช้าง'),
 ('2', 'apple', 'แอปเปิล'), ('2', 'banana', 'กล้วย'), ('2', 'mango', 'มะม่วง'), ('2', 'orange', 'ส้ม'),
 ('3', 'red', 'สีแดง'), ('3', 'green', 'สีเขียว'), ('3', 'blue', 'สีน้ำเงิน'), ('3', 'yellow', 'สีเหลือง');
