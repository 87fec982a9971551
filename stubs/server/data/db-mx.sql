-- Mexico's db.db: the sample db.db with the columns only the Mexican database has.
-- medicamento.tipo: 3 with prescription (Rx), 5 over the counter (OTC).
ALTER TABLE medicamento ADD COLUMN tipo INTEGER;
UPDATE medicamento SET tipo = 5 WHERE id IN (1, 2, 7);
UPDATE medicamento SET tipo = 3 WHERE tipo IS NULL;
