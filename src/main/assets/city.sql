-- 省市区数据，CityDataHelper首次使用时执行。id为行政区划代码(与服务端areaCode一致)，parent_id为上级id，省的parent_id为0
CREATE TABLE city (id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL, name TEXT NOT NULL);
INSERT INTO city VALUES (330000, 0, '浙江省');
INSERT INTO city VALUES (330100, 330000, '杭州市');
INSERT INTO city VALUES (330106, 330100, '西湖区');
