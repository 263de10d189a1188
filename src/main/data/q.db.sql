-- q.db: "English is fun" questions and answers. Read by EnglishDictHelper.
-- keywords: comma-separated headwords, no space after the commas; Q has no trailing '?'.
CREATE TABLE english (_id INTEGER PRIMARY KEY, Q TEXT NOT NULL, A TEXT NOT NULL,
                      keywords TEXT NOT NULL, _order INTEGER);

INSERT INTO english (_id, Q, A, keywords, _order) VALUES
 (1, 'What is the difference between happy and glad',
  'ทั้งสองคำแปลว่า ดีใจ มีความสุข แต่ happy ใช้ได้ทั้งหน้าคำนามและหลัง verb to be เช่น a happy child ส่วน glad มักใช้หลัง verb to be เท่านั้น เช่น I am glad to see you.',
  'happy,glad', 1),
 (2, 'How do we use book as a verb',
  'book ที่เป็นกริยาแปลว่า จอง เช่น I booked a room at the hotel. (ฉันจองห้องที่โรงแรม)',
  'book,reserve', 2),
 (3, 'What are the past forms of go',
  'go เป็นกริยาอปกติ รูปอดีตคือ went และรูป past participle คือ gone เช่น She went home. / She has gone home.',
  'go,went,gone', 3),
 (4, 'Should we say bookshop or book shop',
  'ใช้ได้ทั้งสองแบบ แปลว่า ร้านหนังสือ ในอังกฤษนิยม bookshop ส่วนในอเมริกานิยม bookstore',
  'book shop,bookshop,bookstore,shop', 4),
 (5, 'Is it correct to say I am boring',
  'I am boring แปลว่า ฉันเป็นคนน่าเบื่อ ถ้าจะบอกว่า ฉันรู้สึกเบื่อ ให้พูดว่า I am bored',
  'bored,boring', 5);
