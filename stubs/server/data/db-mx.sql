-- Mexico's db.db: the sample db.db with the columns only the Mexican database has.
-- medicamento.tipo_receta: 3 with prescription (Rx), 5 over the counter (OTC); the Mexican presentations select it
-- as tipo. Not named tipo, which the index's unqualified tipo (indice_navegacion_has_pa.tipo) would make ambiguous.
ALTER TABLE medicamento ADD COLUMN tipo_receta INTEGER;
UPDATE medicamento SET tipo_receta = 5 WHERE id IN (1, 2, 7);
UPDATE medicamento SET tipo_receta = 3 WHERE tipo_receta IS NULL;
